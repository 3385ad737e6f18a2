/*
 * Serializable category search request with a category, a nested filter of three condition
 * strings, a sort method and a page index. The filter also implements Serializable, so a non-null
 * filter serializes along with the outer object.
 */
package com.galnevik.mall.protocol.request;

import java.io.Serializable;

public class CategorySearchProtocol implements Serializable {

    public String category;
    public Filter filter;//分类筛选
    public String sortMethod;//排序方式
    public int page_index;
    public static class Filter implements Serializable{
        public String categoryCondition;//类型筛选条件
        public String brandCondition;//品牌筛选条件
        public String depreciationRateCondition;//折算比例筛选条件
    }
}
