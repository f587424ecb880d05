package com.dalvirex.baidu.trackutils;

/**
 * The wheel that the wheel listeners name; nothing builds one.
 */
public class WheelView {
}
