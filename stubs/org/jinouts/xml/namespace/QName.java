// Stand-in for QName of the jinouts JAX-WS port for Android (org.jinouts.xml.namespace), which no
// registry here serves: a namespace and a local name.
package org.jinouts.xml.namespace;

public class QName {

    private final String namespaceURI;
    private final String localPart;

    public QName(String namespaceURI, String localPart) {
        this.namespaceURI = namespaceURI == null ? "" : namespaceURI;
        this.localPart = localPart;
    }

    @Override
    public String toString() {
        return namespaceURI.isEmpty() ? localPart : "{" + namespaceURI + "}" + localPart;
    }
}
