// Stand-in for the SIP provider's billing server, which the app asks for the user's balance over HTTP
// (settings_key_balance_url, ".../get_balance.php?ID=@user@"). A plain HTTP server on 127.0.0.1, on a free
// port, that answers each user's balance from its own table; a user it has no balance for gets 404 and no
// balance. Started by the tests/run harness, which points settings_key_balance_url at getBalanceUrl().
package provider.billing;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BillingServer {
   final Map<String, String> balances = new ConcurrentHashMap<String, String>();
   private final HttpServer server;

   public BillingServer() throws IOException {
      server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
      server.createContext("/Home/get_balance.php", new BalanceHandler(this));
      server.start();
   }

   /** Sets the user's balance as the server writes it (amount and currency, e.g. "12.5 EUR"). */
   public void setBalance(String user, String balance) {
      balances.put(user, balance);
   }

   /** The balance URL for settings_key_balance_url; the app puts the user in place of @user@. */
   public String getBalanceUrl() {
      return "http://127.0.0.1:" + server.getAddress().getPort() + "/Home/get_balance.php?ID=@user@";
   }

   public void stop() {
      server.stop(0);
   }
}

class BalanceHandler implements HttpHandler {
   private final BillingServer billing;

   BalanceHandler(BillingServer billing) {
      this.billing = billing;
   }

   @Override
   public void handle(HttpExchange exchange) throws IOException {
      String user = null;
      String query = exchange.getRequestURI().getRawQuery();
      if (query != null) {
         for (String pair : query.split("&")) {
            if (pair.startsWith("ID=")) {
               user = URLDecoder.decode(pair.substring(3), "UTF-8");
            }
         }
      }
      String balance = user != null ? billing.balances.get(user) : null;
      byte[] body = balance != null ? balance.getBytes("UTF-8") : new byte[0];
      exchange.sendResponseHeaders(balance != null ? 200 : 404, body.length > 0 ? body.length : -1);
      OutputStream out = exchange.getResponseBody();
      out.write(body);
      out.close();
   }
}
