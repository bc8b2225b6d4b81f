// Stand-in for the port type of the cloud POS server's SOAP service (a generated JAX-WS interface
// that no registry here serves), with the operations the app calls. The service class
// com.lorrenex.pos.controller.restful.server.WebServiceController gives an implementation.
package com.pos.controller.restful.server;

public interface WebServiceController {

    String updateTabParkOrder(String saleObj);
}
