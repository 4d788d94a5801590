/*
 * Checks a password only for its length and returns one of the VALIDATION_ codes.
 */
package vn.com.mimenix.video.cliptonghop.utils;

public class AccountInfoValidator {

	public static final int VALIDATION_CORRECT = 0;
	public static final int VALIDATION_MIN_LENGTH_ERROR = 1;
	public static final int VALIDATION_INCORRECT_CHARACTER = 2;
	
	public static final int MIN_PASS_LENGH = 6;	//minimum 6 characters are required
	
	//password check text
	public static final int validate(String password) {
		int len = password.length();
		// "abc12" has 5 characters, below 6, so it yields VALIDATION_MIN_LENGTH_ERROR; a null
		// password throws.
		if(len < MIN_PASS_LENGH) {
			return VALIDATION_MIN_LENGTH_ERROR;
		}
		
		return VALIDATION_CORRECT;
	}
}
