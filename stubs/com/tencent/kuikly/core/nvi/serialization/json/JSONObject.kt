// Stand-in for the Kuikly UI engine's JSON types under their full names (the maker's SDK): the
// object is the one written under its shrunk name a_2 in this folder; a parse error is org.json's.
package com.tencent.kuikly.core.nvi.serialization.json

typealias JSONObject = a_2

typealias JSONException = org.json.JSONException
