/*
 * Looks up app resource ids by name and type in the app's own package, and calls methods by
 * reflection on an object or a named class. Each invoke variant builds a string key, checks an LRU
 * cache for a resolved Method, resolves and stores it on a miss, then calls it. Every failure is
 * caught and logged, and return values are discarded. staticInvoke follows the same path but does
 * not store what it resolves.
 */
package sdk.proxy.component

import android.util.LruCache
import com.dratetor.router.component.ServiceComponent
import com.dratetor.router.internal.Debugger
import sdk.proxy.protocol.ReflectToolProtocol
import java.lang.reflect.Method
import kotlin.reflect.KClass

/**
 * Resolves app resource ids by name, and calls methods through reflection, keeping resolved
 * methods in the cache mReflectMethods.
 */
class ReflectToolComponent : ServiceComponent(), ReflectToolProtocol {

    /**
     * Holds at most 200 resolved methods; when it is full, LruCache drops the least recently used
     * entry.
     */
    private val mReflectMethods = LruCache<String, Method>(200)

    /**
     * getIdentifier searches only this app's package and returns 0 when no resource has that name
     * and type. The typed helpers below all pass through here with a fixed type string such as
     * style or raw.
     */
    override fun getResourceId(name: String, type: String): Int {
        return context.resources.getIdentifier(name, type, context.packageName)
    }

    override fun getStyleId(name: String): Int {
        return getResourceId(name, "style")
    }

    override fun getDrawableId(name: String): Int {
        return getResourceId(name, "drawable")
    }

    override fun getViewId(name: String): Int {
        return getResourceId(name, "id")
    }

    override fun getLayoutId(name: String): Int {
        return getResourceId(name, "layout")
    }

    override fun getStringId(name: String): Int {
        return getResourceId(name, "string")
    }

    override fun getDimenId(name: String): Int {
        return getResourceId(name, "dimen")
    }

    override fun getArrayId(name: String): Int {
        return getResourceId(name, "array")
    }

    override fun getColorId(name: String): Int {
        return getResourceId(name, "color")
    }

    override fun getAnimId(name: String): Int {
        return getResourceId(name, "anim")
    }

    override fun getRawId(name: String): Int {
        return getResourceId(name, "raw")
    }

    override fun getStringArray(name: String): Array<String> {
        // An unknown name yields id 0, and getStringArray then throws Resources.NotFoundException
        // to the caller, since nothing here catches it.
        return context.resources.getStringArray(getResourceId(name, "array"))
    }

    /**
     * Calls an instance method on obj. Parameter types are each argument's runtime class, so the
     * method must be declared on obj's own class with exactly those types, because
     * getDeclaredMethod skips superclasses. A method taking int is not found for a boxed Integer
     * argument.
     */
    override fun invoke(obj: Any, methodName: String, vararg args: Any) {
        try {
            // The key joins the class name, the method name and the args array's string form with
            // $$ separators.
            val cacheKey = "${obj.javaClass.canonicalName}\$\$$methodName\$\$$args"
            var method: Method? = mReflectMethods.get(cacheKey)
            if (method == null) {
                val paramTypes = args.map { it.javaClass }.toTypedArray()
                method = obj.javaClass.getDeclaredMethod(methodName, *paramTypes)
                // Lets private or otherwise inaccessible methods be called.
                method.isAccessible = true
                mReflectMethods.put(cacheKey, method)
            }

            if (method == null) {
                return
            }
            method.invoke(obj, *args)
        } catch (e: Exception) {
            e.printStackTrace()
            Debugger.info("not found class, className : ${obj.javaClass.canonicalName} methodName : $methodName")
        }
    }

    /**
     * Calls a static method of className with explicit parameter types, so primitive parameters
     * can be matched by passing Int::class, whose java form is the primitive int.
     */
    override fun invoke(
        className: String,
        methodName: String,
        kClazzs: Array<KClass<*>>,
        vararg args: Any
    ) {
        try {
            val cacheKey = "$className\$\$$methodName\$\$$args"
            var method: Method? = mReflectMethods.get(cacheKey)
            if (method == null) {
                val clazz = Class.forName(className)
                val types = kClazzs.map { it.java }.toTypedArray()
                method = clazz.getDeclaredMethod(methodName, *types)
                method.isAccessible = true
                mReflectMethods.put(cacheKey, method)
            }

            if (method == null) {
                return
            }
            // A null receiver works only for static methods; on an instance method, Method.invoke
            // throws NullPointerException, which is caught below.
            method.invoke(null, *args)
        } catch (e: Exception) {
            e.printStackTrace()
            Debugger.info("not found class, className : $className methodName : $methodName")
        }
    }

    /**
     * Works like the static call above, but parameter types come from the runtime classes of the
     * elements of args.
     */
    override fun invoke(className: String, methodName: String, args: Array<Any>) {
        try {
            val cacheKey = "$className\$\$$methodName\$\$$args"
            var method: Method? = mReflectMethods.get(cacheKey)
            if (method == null) {
                val clazz = Class.forName(className)
                val paramTypes = args.map { it.javaClass }.toTypedArray()
                method = clazz.getDeclaredMethod(methodName, *paramTypes)
                method.isAccessible = true
                mReflectMethods.put(cacheKey, method)
            }

            if (method == null) {
                return
            }
            method.invoke(null, *args)
        } catch (e: Exception) {
            e.printStackTrace()
            Debugger.info("not found class, className : $className methodName : $methodName")
        }
    }

    /**
     * Calls an instance method on obj, looked up on className with explicit parameter types, so it
     * can be declared on a superclass of obj's class.
     */
    override fun invoke(
        className: String,
        methodName: String,
        obj: Any,
        kClazzs: Array<KClass<*>>,
        vararg args: Any
    ) {
        try {
            val cacheKey = "$className\$\$$methodName\$\$$args"
            var method: Method? = mReflectMethods.get(cacheKey)
            if (method == null) {
                val clazz = Class.forName(className)
                val types = kClazzs.map { it.java }.toTypedArray()
                method = clazz.getDeclaredMethod(methodName, *types)
                method.isAccessible = true
                mReflectMethods.put(cacheKey, method)
            }

            if (method == null) {
                return
            }
            method.invoke(obj, *args)
        } catch (e: Exception) {
            e.printStackTrace()
            Debugger.info("not found class, className : $className methodName : $methodName")
        }
    }

    /**
     * Makes a static call with types taken from the arguments' runtime classes; unlike the other
     * variants, it prints no stack trace on failure.
     */
    override fun staticInvoke(className: String, methodName: String, vararg args: Any) {
        try {
            val cacheKey = "$className\$\$$methodName\$\$$args"
            var method: Method? = mReflectMethods.get(cacheKey)
            if (method == null) {
                val clazz = Class.forName(className)
                val paramTypes = args.map { it.javaClass }.toTypedArray()
                method = clazz.getDeclaredMethod(methodName, *paramTypes)
                method.isAccessible = true
            }

            if (method == null) {
                return
            }
            method.invoke(null, *args)
        } catch (e: Exception) {
            Debugger.info("not found class, className : $className methodName : $methodName")
        }
    }
}
