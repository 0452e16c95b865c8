/*
 * Defines a list screen that only runs the base ListActivity setup.
 */
package biz.obnevia.andNetTools;

import android.app.ListActivity;
import android.os.Bundle;

public class andNetToolsMonitor extends ListActivity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
