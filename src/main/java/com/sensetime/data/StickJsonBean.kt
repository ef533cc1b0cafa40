package com.sensetime.data

/**
 * The sticker list a downloaded sticker pack describes in its json file:
 * {"resource": {"list": [{"name", "path", "icon", "hint"}]}}.
 */
class StickJsonBean {
    var resource: Resource? = null

    class Resource {
        var list: List<StickBean>? = null
    }

    class StickBean {
        var name: String = ""
        var path: String = ""
        var icon: String = ""
        var hint: String? = null
    }
}
