// Stand-in for OkGo's header set (com.lzy.okgo.model.HttpHeaders): sent with every request.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpHeaders extends LinkedHashMap<String, String> {
}
