/*
 * Picks a WSDL location and constructs a WebServiceController from it with the service QName, then
 * exits. The service class's WSDL_LOCATION is the default; a nonempty first argument replaces it.
 */
package com.pos.controller.restful.server;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.jinouts.xml.namespace.QName;

/**
 * Command line client for the WebServiceController service. An optional
 * first argument gives the WSDL location as a file path or URL.
 */

public final class WebServiceController_WebServiceControllerImplPort_Client {

    private static final QName SERVICE_NAME = new QName("http://server.restful.controller.pos.lorrenex.com/", "WebServiceController");

    private WebServiceController_WebServiceControllerImplPort_Client() {
    }

    public static void main(java.lang.String args[]) {
        URL wsdlURL = com.lorrenex.pos.controller.restful.server.WebServiceController.WSDL_LOCATION;
        if (args.length > 0 && args[0] != null && !"".equals(args[0])) {
            File wsdlFile = new File(args[0]);
            try {
                // An existing local path becomes a file URL; anything else is parsed as a URL.
                if (wsdlFile.exists()) {
                    wsdlURL = wsdlFile.toURI().toURL();
                } else {
                    wsdlURL = new URL(args[0]);
                }
            } catch (MalformedURLException e) {
              // On a malformed argument the stack trace is printed and wsdlURL keeps the default.
              e.printStackTrace();
            }
        }
        new com.lorrenex.pos.controller.restful.server.WebServiceController(wsdlURL, SERVICE_NAME);
        System.exit(0);
    }

}
