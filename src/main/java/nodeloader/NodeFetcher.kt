package nodeloader

import android.content.Context
import com.lib.request.Request

/** Fetches a category's widget-style nodes (resources of type T) from the resource server. */
object NodeFetcher {
    const val SERVER = "https://cdn.example/widget/"

    inline fun <reified T : Any> fetch(context: Context, category: String, callback: Request.Callback<T>) {
        Request.requestNodes(context, SERVER, category, category, callback, T::class.java)
    }
}
