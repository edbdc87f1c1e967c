package com.dratetor.react.component.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.net.Uri
import com.alibaba.fastjson.JSON
import com.jalvivel.foundation.bean.PassPort

/**
 * The mainland accounts saved on this device, one row per package and uid (columns pkg, uid and
 * passport, the PassPort as JSON), at content://<package>.provider.MainlandAccProvider/acc.
 */
class MainlandAccProvider : ContentProvider() {

    private lateinit var helper: SQLiteOpenHelper

    override fun onCreate(): Boolean {
        helper = object : SQLiteOpenHelper(context, "mainland_acc.db", null, 1) {
            override fun onCreate(db: SQLiteDatabase) {
                db.execSQL("CREATE TABLE $TABLE (pkg TEXT NOT NULL, uid TEXT NOT NULL, passport TEXT, PRIMARY KEY (pkg, uid))")
            }

            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            }
        }
        return true
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor =
        helper.readableDatabase.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder)

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        helper.writableDatabase.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE)
        return uri
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int =
        helper.writableDatabase.update(TABLE, values, selection, selectionArgs)

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int =
        helper.writableDatabase.delete(TABLE, selection, selectionArgs)

    override fun getType(uri: Uri): String? = null

    companion object {
        private const val TABLE = "acc"
        private const val WHERE = "pkg = ? AND uid = ?"

        @JvmStatic
        fun uri(pkg: String): Uri = Uri.parse("content://$pkg.provider.MainlandAccProvider/$TABLE")

        private fun values(pkg: String, passPort: PassPort) = ContentValues().apply {
            put("pkg", pkg)
            put("uid", passPort.uid)
            put("passport", JSON.toJSONString(passPort))
        }

        /** The number of rows changed: 0 when this package holds no row for the passport's uid. */
        @JvmStatic
        fun updateData(context: Context, pkg: String, passPort: PassPort): Int =
            context.contentResolver.update(uri(pkg), values(pkg, passPort), WHERE, arrayOf(pkg, passPort.uid))

        @JvmStatic
        fun insertData(context: Context, pkg: String, passPort: PassPort) {
            context.contentResolver.insert(uri(pkg), values(pkg, passPort))
        }

        @JvmStatic
        fun insertData(context: Context, pkg: String, passPorts: List<PassPort>) {
            passPorts.forEach { insertData(context, pkg, it) }
        }

        @JvmStatic
        fun deleteData(context: Context, pkg: String, uids: ArrayList<String>) {
            uids.forEach { context.contentResolver.delete(uri(pkg), WHERE, arrayOf(pkg, it)) }
        }
    }
}
