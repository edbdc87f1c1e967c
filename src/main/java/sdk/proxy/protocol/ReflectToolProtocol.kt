/*
 * The typed getters take only a resource name, while getResourceId also takes the type name. All
 * of them return Int ids except getStringArray, which returns the strings themselves. The invoke
 * overloads differ in whether they name the target by object or by class name, and in whether
 * parameter types come as a KClass array.
 */
package sdk.proxy.protocol

import kotlin.reflect.KClass

/** Resource ids by name, and method calls by reflection. */
interface ReflectToolProtocol {
    fun getResourceId(name: String, type: String): Int
    fun getStyleId(name: String): Int
    fun getDrawableId(name: String): Int
    fun getViewId(name: String): Int
    fun getLayoutId(name: String): Int
    fun getStringId(name: String): Int
    fun getDimenId(name: String): Int
    fun getArrayId(name: String): Int
    fun getColorId(name: String): Int
    fun getAnimId(name: String): Int
    fun getRawId(name: String): Int
    fun getStringArray(name: String): Array<String>
    fun invoke(obj: Any, methodName: String, vararg args: Any)
    fun invoke(className: String, methodName: String, kClazzs: Array<KClass<*>>, vararg args: Any)
    fun invoke(className: String, methodName: String, args: Array<Any>)
    fun invoke(className: String, methodName: String, obj: Any, kClazzs: Array<KClass<*>>, vararg args: Any)
    fun staticInvoke(className: String, methodName: String, vararg args: Any)
}
