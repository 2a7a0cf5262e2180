package com.dalsaria.updateprovider;

import android.support.v4.content.FileProvider;

/**
 * FileProvider的子类
 */
public class DBFileProvider extends FileProvider {
}
