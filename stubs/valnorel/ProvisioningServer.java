/*
 * STAND-IN for the provider's provisioning server, which cannot be had here. A small HTTP server
 * on 127.0.0.1 that answers the first-launch login URL (per user and password), the QR URL (per
 * account key) and the token URL (per token) with the documents of its data file,
 * stubs/valnorel/provisioning-users.xml; a wrong user or password gets a refusal. Point the app at
 * it by setting the system property HttpRequestTask.SERVER_PROPERTY to getBaseUrl().
 */
package valnorel;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

public final class ProvisioningServer implements HttpHandler {
  /** The data file the server answers from, relative to the project folder. */
  public static final String DEFAULT_DATA = "stubs/valnorel/provisioning-users.xml";

  static final String LOGIN_PATH = "/id.php";
  static final String QR_PATH = "/qr/";
  static final String TOKEN_PATH = "/token/";
  static final String REFUSAL = "Wrong user name or password.";
  static final String UNKNOWN_KEY = "Unknown provisioning key.";
  static final String UNKNOWN_TOKEN = "Unknown token.";

  private final Element data;
  private final HttpServer server;

  private ProvisioningServer(File dataFile) throws Exception {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    data = factory.newDocumentBuilder().parse(dataFile).getDocumentElement();
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", this);
  }

  /** Starts a server on a free port of 127.0.0.1 answering from the given data file. */
  public static ProvisioningServer start(File dataFile) throws Exception {
    ProvisioningServer provisioningServer = new ProvisioningServer(dataFile);
    provisioningServer.server.start();
    return provisioningServer;
  }

  public static ProvisioningServer start() throws Exception {
    return start(new File(DEFAULT_DATA));
  }

  /** Scheme, host and port of the server, e.g. http://127.0.0.1:40123. */
  public String getBaseUrl() {
    return "http://127.0.0.1:" + server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
  }

  @Override
  public void handle(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
    Element found;
    int status;
    String body;
    if (path.equals(LOGIN_PATH)) {
      found = find("user", "name", query.get("u"));
      if (found != null && found.getAttribute("password").equals(query.get("p"))) {
        status = 200;
        body = document(found);
      } else {
        status = 403;
        body = REFUSAL;
      }
    } else if (path.startsWith(QR_PATH)) {
      found = find("qr", "key", path.substring(QR_PATH.length()));
      status = found != null ? 200 : 404;
      body = found != null ? document(found) : UNKNOWN_KEY;
    } else if (path.startsWith(TOKEN_PATH)) {
      found = find("token", "id", path.substring(TOKEN_PATH.length()));
      status = found != null ? 200 : 404;
      body = found != null ? document(found) : UNKNOWN_TOKEN;
    } else {
      status = 404;
      body = "Not found.";
    }
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", status == 200 ? "text/xml; charset=utf-8" : "text/plain; charset=utf-8");
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  /** The data file's entry of the given tag whose attribute has the given value. */
  private Element find(String tag, String attribute, String value) {
    if (value == null) {
      return null;
    }
    NodeList entries = data.getElementsByTagName(tag);
    for (int i = 0; i < entries.getLength(); i++) {
      Element entry = (Element) entries.item(i);
      if (entry.getParentNode() == data && entry.getAttribute(attribute).equals(value)) {
        return entry;
      }
    }
    return null;
  }

  /** The first element inside an entry: the document served for it. */
  private static String document(Element entry) throws IOException {
    Node child = entry.getFirstChild();
    while (child != null && child.getNodeType() != Node.ELEMENT_NODE) {
      child = child.getNextSibling();
    }
    try {
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
      StringWriter out = new StringWriter();
      transformer.transform(new DOMSource(child), new StreamResult(out));
      return out.toString();
    } catch (Exception e) {
      throw new IOException(e);
    }
  }

  private static Map<String, String> parseQuery(String rawQuery) {
    Map<String, String> query = new HashMap<String, String>();
    if (rawQuery == null) {
      return query;
    }
    for (String pair : rawQuery.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0) {
        query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
      }
    }
    return query;
  }
}
