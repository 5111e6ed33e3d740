package jalterix.data;

import java.util.ArrayList;
import java.util.HashMap;

public class DataManager
{
	private HashMap<Integer, ArrayList> objects = new HashMap<Integer, ArrayList>();

	public synchronized ArrayList getEIObjects(int code) {
		ArrayList list = objects.get(code);
		if (list == null) objects.put(code, list = new ArrayList());
		return list;
	}
}
