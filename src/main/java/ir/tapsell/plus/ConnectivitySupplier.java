/*
 * Glide supplier that fetches the system ConnectivityManager from the stored context each time get
 * is called, and returns it as a plain Object.
 */
package ir.tapsell.plus;

import android.content.Context;
import android.net.ConnectivityManager;

import com.bumptech.glide.util.GlideSuppliers;

public final class ConnectivitySupplier
	implements GlideSuppliers.GlideSupplier
{
	public final Context context;

	public ConnectivitySupplier(Context context)
	{ this.context = context; }

	@Override
	public final Object get()
	{ return (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE); }
}
