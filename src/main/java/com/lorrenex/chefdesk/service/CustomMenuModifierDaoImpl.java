/*
 * Clears the custom-modifier table through the helper's ORMLite DAO. It reads all rows and deletes
 * them in one call, and only when at least one exists.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.CustomMenuModifier;

import java.util.List;

public class CustomMenuModifierDaoImpl implements CustomMenuModifierDao {

	@Override
	public void deleteAllCustomModifier() throws Exception {
		List<CustomMenuModifier> rows = LoadContext.getHelper().getCustomMenuModifierDao().queryForAll();
		if (rows.size() > 0) {
			LoadContext.getHelper().getCustomMenuModifierDao().delete(rows);
		}
	}
}
