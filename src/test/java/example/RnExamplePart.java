/*
 * Lets the example call React Native modules and view managers as JS would, through the current
 * context of the RN host held in the component pool. js splits "Module.method [json array]" and
 * finds the module by name, then the first public @ReactMethod with that name and enough
 * parameters. JSON arguments are converted to the parameter types, and any remaining parameters
 * get a printing Promise or Callback. view creates a view manager's view, applies JSON props, and
 * reads the drawn image back as a QR code.
 */
package example;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dratetor.router.pool.ComponentPool;
import com.dratetor.router.protocol.function.react.ReactHelperProtocol;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;

/**
 * The example's JS side: "js Module.method [args]" calls a module method of the RN host's instance
 * by its JS names, with a JSON array of arguments (objects become maps), and prints what comes
 * back: a promise's value or rejection, a callback's arguments, a synchronous result ("[JS]").
 * Events sent to JS print themselves ("[RN JS]"). "jsview Name {props}" renders a view manager's
 * view with those props and prints what it shows (a QR code is read back as it shows on a white page).
 */
final class RnExamplePart {

    private RnExamplePart() {
    }

    /**
     * Finds the RN host component by its protocol's canonical name and returns the current React
     * context of its instance manager; callers assume a context has already been created.
     */
    static ReactApplicationContext context() {
        ReactHelperProtocol host = (ReactHelperProtocol) ComponentPool.getInstance().getComponent(ReactHelperProtocol.class.getCanonicalName());
        return ((ReactInstanceManager) host.getReactInstanceManager()).getCurrentReactContext();
    }

    /**
     * For example, Foo.bar [1,{"k":true}] gives module Foo, method bar, and the arguments 1 and a
     * map with k true. With no space there are no arguments, and the method name is everything
     * after the first dot of the target.
     */
    static void js(Activity activity, String arg) throws Exception {
        int space = arg.indexOf(' ');
        String target = space < 0 ? arg : arg.substring(0, space);
        JSONArray args = space < 0 ? new JSONArray() : JSON.parseArray(arg.substring(space + 1));
        String moduleName = target.substring(0, target.indexOf('.'));
        String methodName = target.substring(target.indexOf('.') + 1);
        NativeModule module = context().getNativeModule(moduleName);
        if (module == null) {
            System.out.println("[JS] no module " + moduleName);
            return;
        }
        // getMethods has no fixed order, so with overloads the first match found wins; a method is
        // skipped unless it is annotated, has the same name and takes at least as many parameters
        // as there are arguments.
        for (Method method : module.getClass().getMethods()) {
            ReactMethod annotation = method.getAnnotation(ReactMethod.class);
            Class<?>[] types = method.getParameterTypes();
            if (annotation == null || !method.getName().equals(methodName) || types.length < args.size()) {
                continue;
            }
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                // Given arguments fill parameters from the left; each extra parameter gets a
                // printing promise or callback, or null for any other type.
                values[i] = i < args.size() ? convert(args.get(i), types[i]) : settler(target, types[i]);
            }
            Object result = method.invoke(module, values);
            // Only blocking synchronous methods hand a value back to JS, so only their result is
            // printed; asynchronous ones report through the promise or callback.
            if (annotation.isBlockingSynchronousMethod()) {
                System.out.println("[JS] " + target + " returned " + result);
            }
            return;
        }
        System.out.println("[JS] no method " + target + " taking " + args.size() + " arguments");
    }

    /**
     * Returns a Promise that prints a[0] on resolve and every argument on reject, or a Callback
     * that prints its arguments; any other type gets null.
     */
    private static Object settler(String target, Class<?> type) {
        if (type == Promise.class) {
            return new PromiseImpl(a -> System.out.println("[JS] " + target + " resolved " + a[0]),
                    a -> System.out.println("[JS] " + target + " rejected " + Arrays.toString(a)));
        }
        if (type == Callback.class) {
            return (Callback) a -> System.out.println("[JS] " + target + " called back " + Arrays.toString(a));
        }
        return null;
    }

    /**
     * A JSON object becomes a WritableNativeMap one level deep: Booleans and Integers keep their
     * type, null stays null, and anything else is stored as its string, including nested objects,
     * longs and decimals. A number is converted to an int, float, double or String parameter type,
     * so 2.7 for an int gives 2; other values pass through unchanged.
     */
    private static Object convert(Object value, Class<?> type) {
        if (value instanceof JSONObject) {
            WritableMap map = new WritableNativeMap();
            for (Map.Entry<String, Object> e : ((JSONObject) value).entrySet()) {
                if (e.getValue() instanceof Boolean) {
                    map.putBoolean(e.getKey(), (Boolean) e.getValue());
                } else if (e.getValue() instanceof Integer) {
                    map.putInt(e.getKey(), (Integer) e.getValue());
                } else {
                    map.putString(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
                }
            }
            return map;
        }
        if (value instanceof Number) {
            Number n = (Number) value;
            if (type == int.class || type == Integer.class) return n.intValue();
            if (type == float.class || type == Float.class) return n.floatValue();
            if (type == double.class || type == Double.class) return n.doubleValue();
            if (type == String.class) return String.valueOf(value);
        }
        return value;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static void view(Activity activity, String arg) throws Exception {
        int space = arg.indexOf(' ');
        String name = space < 0 ? arg : arg.substring(0, space);
        ViewManager manager = context().getViewManager(name);
        ImageView view = (ImageView) manager.createView(new ThemedReactContext(context(), activity));
        manager.updateProperties(view, space < 0 ? new JSONObject() : JSON.parseObject(arg.substring(space + 1)));
        Bitmap drawn = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // its light modules are transparent: read it as it shows on a white page
        Bitmap bitmap = Bitmap.createBitmap(drawn.getWidth(), drawn.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas page = new Canvas(bitmap);
        page.drawColor(Color.WHITE);
        page.drawBitmap(drawn, 0, 0, null);
        // Pixels are copied row by row with the width as stride into an ARGB array;
        // RGBLuminanceSource turns them into luminance and HybridBinarizer thresholds that for
        // QRCodeReader, whose decode throws if it finds no code.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        System.out.println("[JS] " + name + " shows a " + bitmap.getWidth() + "x" + bitmap.getHeight() + " QR code that reads \"" + text + "\"");
    }
}
