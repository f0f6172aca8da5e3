// Stand-in for OkGo's form parameters (com.lzy.okgo.model.HttpParams): sent as a form body.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpParams extends LinkedHashMap<String, String> {
}
