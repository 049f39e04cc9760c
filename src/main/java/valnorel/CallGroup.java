/*
 * Groups the calls that share one call state, and each account holds one such group for its
 * ringing, background and foreground calls. Connections are added together with a new state and
 * finished ones are pruned. The group drops to IDLE whenever pruning or removal empties its list.
 * The group's call id is the id of its first connection, or -1 when it has none. Hanging up is
 * handed to the CallTracker given at construction, while the Phone is attached afterwards with
 * setAccount.
 */
package valnorel;

import java.util.ArrayList;
import java.util.List;

public class CallGroup
{
  private Phone account;
  private List<Call> connections;
  /**
   * Starts as IDLE and can also be written directly, because the field is public as well as
   * settable through setState.
   */
  public CallState state = CallState.IDLE;
  private CallTracker owner;

  public CallGroup(CallTracker tracker) {
    connections = new ArrayList<Call>();

    owner = tracker;
  }

  /**
   * Walks backwards so that removing index i does not shift the entries still to be checked; a
   * forward walk would skip the call right after each removed one. Calls in DISCONNECTING count as
   * finished, as do those in DISCONNECTED.
   */
  protected final void removeFinishedConnections()
  {
    for (int i = connections.size() - 1; i >= 0; i--) {
      Call c = connections.get(i);
      if ((c.getState() == CallState.DISCONNECTED) || (c.getState() == CallState.DISCONNECTING))
      {
        connections.remove(i);
      }
    }
    // Only an empty group goes back to IDLE; if calls are left, the state stays as it was.
    if (connections.size() == 0) {
      state = CallState.IDLE;
    }
  }

  public final boolean isInCall() {
    return state.isInCall();
  }

  /** The slot's call is still being set up (dialling or ringing at the far end). */
  public final boolean isBusy() {
    return state == CallState.DIALING || state == CallState.ALERTING;
  }

  public final void addConnection(Call c, CallState newState)
  {
    connections.add(c);
    state = newState;
  }

  public final void addConnectionWithId(Call c, CallState newState, int callId)
  {
    c.setCallId(callId);
    connections.add(c);
    state = newState;
  }

  public final Phone getAccount() {
    return account; } 
  public final void setState(CallState s) { state = s; }

  public final CallState getState() {
    return state; }

  public final boolean isDead() {
    return !state.isAlive();
  }

  public final void hangUp() throws CallException
  {
    owner.hangup(this);
  }

  /**
   * The strict < keeps the first of equal creation times. For times [50, 20, 20] the second call
   * is returned.
   */
  public final Call getEarliestConnection()
  {
    Call earliestConnection = null;
    long earliestTime = Long.MAX_VALUE;
    if (connections.size() == 0) {
      return null;
    }

    for (Call c : connections) {
      long connTime = c.getCreateTime();
      if (connTime < earliestTime) {
        earliestConnection = c;
        earliestTime = connTime;
      }
    }

    return earliestConnection;
  }

  /**
   * Reads the id of the first connection in insertion order, not of the earliest created one; -1
   * means the group has no connection.
   */
  public final synchronized int getCallId() {
    int callId = -1;
    if (hasConnections()) {
      callId = connections.get(0).getCallId();
    }
    return callId;
  }

  /**
   * Asks every connection to disconnect but leaves them in the list. The group reads DISCONNECTING
   * until removeFinishedConnections prunes them.
   */
  protected final void disconnectAll() {
    for (Call c : connections) {
      c.disconnect();
    }
    state = CallState.DISCONNECTING;
  }

  /**
   * Takes effect only when the group holds at most one connection; with two or more, the state is
   * left unchanged.
   */
  public final void markDisconnected()
  {
    if ((state != CallState.DISCONNECTED) && (!hasMultipleConnections())) {
      state = CallState.DISCONNECTED;
    }
  }

  public final CallTracker getOwner()
  {
    return owner;
  }

  /**
   * Scans every connection without stopping, so if two share an id the last one in the list is
   * returned, whereas hasCallId stops at the first match.
   */
  public final Call getConnectionByCallId(int callId)
  {
    Call callToGet = null;
    if (connections.size() == 0) {
      return null;
    }
    for (Call c : connections) {
      if (c.getCallId() == callId) {
        callToGet = c;
      }
    }
    return callToGet;
  }

  public final boolean hasCallId(int callId)
  {
      if (connections.size() == 0) {
          return false;
      }
      for (Call c : connections) {
          if (c.getCallId() == callId) {
              return true;
          }
      }
      return false;
  }

  /**
   * A call that is not in the list changes nothing in the list, but a group that is already empty
   * is still set to IDLE.
   */
  public final void removeConnection(Call c)
  {
    connections.remove(c);
    if (connections.size() == 0) {
      state = CallState.IDLE;
    }
  }

  public final void setAccount(Phone acc) {
    account = acc;
  }

  @Override
  public String toString() {
    String str = "callId = " + getCallId();
    str += " state = " + state.toString();
    return str;
  }

  /**
   * Renames only the first connection, which matches how getCallId reads the id; an empty group
   * ignores the call.
   */
  public final synchronized void setCallId(int callId) {
    if (connections.isEmpty())
      return;
    connections.get(0).setCallId(callId);
  }

  public final boolean hasConnections() {
    return connections.size() > 0;
  }

  public final boolean hasMultipleConnections() {
    return connections.size() > 1;
  }

  public final List<Call> getConnections()
  {
    return connections;
  }
}
