package Beans;

/** A heading and its value, as the profile and contact lists show them. */
public class ProfileBean {
	public String header;
	public String value;

	public ProfileBean(String header, String value) {
		this.header = header;
		this.value = value;
	}
}
