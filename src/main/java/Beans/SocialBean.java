package Beans;

/** One line of social work. */
public class SocialBean {
	public String socialwork;

	public SocialBean(String socialwork) {
		this.socialwork = socialwork;
	}
}
