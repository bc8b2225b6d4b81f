/*
 * Declares a service type that has no operations.
 */
package com.lorrenex.chefdesk.service;

public interface PosSoapService {
}
