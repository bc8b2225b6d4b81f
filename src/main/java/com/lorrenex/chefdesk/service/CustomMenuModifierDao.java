/*
 * Contract for removing every stored custom menu modifier.
 */
package com.lorrenex.chefdesk.service;

public interface CustomMenuModifierDao {
	public void deleteAllCustomModifier() throws Exception;
}
