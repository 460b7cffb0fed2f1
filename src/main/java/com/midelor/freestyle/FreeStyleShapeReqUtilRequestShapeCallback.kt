/*
 * Adapts a Request.Callback for FreeStyleItemBean results to FreeStyleShapeReqUtil. Both the first
 * load and each later update hand the list, together with the stored download callback and span,
 * to dispatchShapes.
 */
package com.midelor.freestyle

import com.lib.request.Request
import com.midelor.freestyle.bean.FreeStyleItemBean
import com.midelor.freestyle.util.ShapeView

class FreeStyleShapeReqUtilRequestShapeCallback internal constructor(
    private val callback: FreeStyleShapeReqUtil.DownloadCallback,
    private val span: ShapeView.SPAN,
) : Request.Callback<FreeStyleItemBean> {
    override fun onNodesLoaded(result: ArrayList<FreeStyleItemBean>) {
        FreeStyleShapeReqUtil.dispatchShapes(result, callback, span)
    }

    override fun onNodesUpdated(result: ArrayList<FreeStyleItemBean>) {
        FreeStyleShapeReqUtil.dispatchShapes(result, callback, span)
    }
}
