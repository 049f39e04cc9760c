package valnorel;

public class EmptyStubN implements EventListener {
}
