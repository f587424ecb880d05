// Stands in for Baidu search SDK's PlanNode (the app only declares a field of it).
package com.baidu.mapapi.search.route;

public class PlanNode {
}
