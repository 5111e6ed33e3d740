package jalterix;

public class QuickFunc {

	public static String parseLangParams(String template, String[] params) {
		if (params == null) {
			return template;
		}
		for (int i = 0; i < params.length; i++) {
			template = template.replace("{" + i + "}", params[i]);
		}
		return template;
	}

	/** A password may hold printable ASCII characters other than the space. */
	public static boolean checkPassword(String password) {
		return password.matches("[\\x21-\\x7E]*");
	}
}
