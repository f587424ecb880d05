// Stands in for Baidu Map SDK's MapPoi (the stand-in map shows no places to tap).
package com.baidu.mapapi.map;

public class MapPoi {
}
