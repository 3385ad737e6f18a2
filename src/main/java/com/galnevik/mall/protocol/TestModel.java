/*
 * Serializable model that carries a single name string.
 */
package com.galnevik.mall.protocol;

import java.io.Serializable;

public class TestModel implements Serializable {

    public String name;


}
