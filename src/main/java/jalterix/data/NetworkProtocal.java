/*
 * Unpacks one protocol word: the id is in bits 8 and up, bit 1 means supported, and bit 0 means
 * enabled. For example, 0x0103 gives id 1, supported and enabled.
 */
package jalterix.data;

public class NetworkProtocal
{
	private int block;

	public NetworkProtocal(int block) {
		this.block = block;
	}

	public int getId() {
		return block >> 8;
	}

	public boolean isSupport() {
		return (block & 2) != 0;
	}

	public boolean isEnable() {
		return (block & 1) != 0;
	}
}
