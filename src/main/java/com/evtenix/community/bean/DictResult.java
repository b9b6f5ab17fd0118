/*
 * Holds the list of dictionary entries returned by the dictionary query. The list is null if the
 * response has none.
 */
package com.evtenix.community.bean;

import java.util.List;

/**
 * 字典查询结果（dictionary/showList）
 */
public class DictResult {
    private List<DictionaryBean> list;

    public List<DictionaryBean> getList() { return list; }
}
