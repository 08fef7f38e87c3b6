package model

import app.json.JsonObject

/** The widget payload that the back end hands to BaseWidgetHelper: the JSON body of a QryWidget* reply. */
typealias WidgetData = JsonObject?
