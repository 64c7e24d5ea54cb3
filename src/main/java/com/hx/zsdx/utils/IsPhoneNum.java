/*
 * Accepts exactly 11 characters starting with "1"; other characters are not checked, and null
 * throws.
 */
package com.hx.zsdx.utils;

public class IsPhoneNum {
	public static boolean isPhoneNumberValid(String phoneNumber) {  
        boolean isValid = false;  
    	if(phoneNumber.length()==11){
    		String aa=phoneNumber.substring(0,1);
    		if(aa.equals("1")){
                isValid = true;  
    		}
    	}
    	return isValid;
    }  
}
