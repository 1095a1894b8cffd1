package com.calvaza.android.account.entity;

import java.io.Serializable;

/**
 * An entry of a shared item's custom tour list; the app reads none of its fields
 */
public class CsTourList implements Serializable {

}
