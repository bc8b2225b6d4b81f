// Stand-in for the generated JAX-WS client of the cloud POS server's SOAP service, which no
// registry here serves. Instead of SOAP, its port sends each call as an HTTP POST of a JSON object
// of the arguments ({"arg0": …}) to <base>/soap/<operationName> and returns the reply body as the
// result; any other status than 200 throws. <base> is the system property "chefdesk.server"
// (default http://127.0.0.1:8089, the loopback POS server stand-in in stubs/).
package com.lorrenex.pos.controller.restful.server;

import com.google.gson.JsonObject;

import org.jinouts.xml.namespace.QName;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;

public class WebServiceController {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static final URL WSDL_LOCATION;

    static {
        URL url = null;
        try {
            url = new URL(base() + "/soap/WebServiceController?wsdl");
        } catch (MalformedURLException e) {
            System.err.println("Bad chefdesk.server setting: " + e.getMessage());
        }
        WSDL_LOCATION = url;
    }

    private final QName serviceName;

    public WebServiceController() {
        this(WSDL_LOCATION, new QName("http://server.restful.controller.pos.lorrenex.com/", "WebServiceController"));
    }

    /**
     * The wsdlLocation argument is ignored and no WSDL is fetched, unlike a generated JAX-WS
     * service client, which reads the service description from it; serviceName is kept only to
     * label the errors that call throws.
     */
    public WebServiceController(URL wsdlLocation, QName serviceName) {
        this.serviceName = serviceName;
    }

    private static String base() {
        String base = System.getProperty("chefdesk.server", "http://127.0.0.1:8089");
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    public com.pos.controller.restful.server.WebServiceController getWebServiceControllerImplPort() {
        return new com.pos.controller.restful.server.WebServiceController() {
            @Override
            public String updateTabParkOrder(String saleObj) {
                JsonObject args = new JsonObject();
                args.addProperty("arg0", saleObj);
                return call("updateTabParkOrder", args);
            }
        };
    }

    private String call(String operation, JsonObject args) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(base() + "/soap/" + operation).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(args.toString().getBytes(UTF8));
            out.close();
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException(serviceName + "." + operation + " answered HTTP " + status);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return new String(body.toByteArray(), UTF8);
        } catch (IOException e) {
            throw new IllegalStateException(serviceName + "." + operation + " failed: " + e.getMessage(), e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
