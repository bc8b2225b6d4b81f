/*
 * Plain record that Firebase maps to and from through its public fields.
 */
package com.lorrenex.chefdesk;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class User {

	/**
	 * Firebase uses the field names as keys, so the stored keys are capitalised, such as "Email"
	 * and "CafeName".
	 */
	@SuppressWarnings("unused")
	public String Email,Phone,City,CafeName,DeviceID;

    // Default constructor required for calls to DataSnapshot.getValue(User.class)
    public User() {
    }

    public User(String email, String Phone, String City,String cafeName,String deviceID) {
      this.Email=email;
      this.Phone=Phone;
      this.City=City;
      this.CafeName=cafeName;
      this.DeviceID=deviceID;

    }

}
