package com.lib.request

import androidx.annotation.Keep

/** One entry of a resource server's node list: a style's name, its preview's URL and its resources. */
@Keep
class NodeBean<T : Any> {
    var name = ""
    var preview = ""
    lateinit var resources: T
}
