package app.monitor
