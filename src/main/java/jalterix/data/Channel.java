package jalterix.data;

public class Channel
{
	public static final int SATA = 4;
}
