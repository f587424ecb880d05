package com.dalvirex.Gxss.bean;

import com.dalvirex.base.BaseBean;

/** Answer of api/member/collect/collectShop: only msg is read. */
public class OnlyResultStrBean extends BaseBean {
}
