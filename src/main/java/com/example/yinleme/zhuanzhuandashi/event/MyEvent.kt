package com.example.yinleme.zhuanzhuandashi.event

/** EventBus event after login, profile update, payment or logout; name is the bought package. */
class MyEvent(val type: String, val name: String = "")
