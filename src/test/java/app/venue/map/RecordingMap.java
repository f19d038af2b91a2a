package app.venue.map;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzac;
import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.internal.maps.zzt;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The real GoogleMap class on a delegate that records what the app's code places on it: pins, tile overlays, the
 * listeners it registers (the renderer behind the delegate is device-bound and not here).
 */
final class RecordingMap {

    /** A pin the app placed. */
    static final class Pin {
        final zzt delegate;
        LatLng position;
        String title;
        boolean visible = true;
        boolean removed;
        /** what the icon was made from (the pin bitmap) */
        Object icon;

        Pin(MarkerOptions options) {
            position = options.getPosition();
            title = options.getTitle();
            visible = options.isVisible();
            delegate = proxy(zzt.class, (p, m, a) -> {
                switch (m.getName()) {
                    case "getId": return "pin" + System.identityHashCode(this);
                    case "getPosition": return position;
                    case "setPosition": position = (LatLng) a[0]; return null;
                    case "setTitle": title = (String) a[0]; return null;
                    case "getTitle": return title;
                    case "setVisible": visible = (Boolean) a[0]; return null;
                    case "isVisible": return visible;
                    case "remove": removed = true; return null;
                    case "zzg": icon = ObjectWrapper.unwrap((IObjectWrapper) a[0]); return null;
                    case "zzj": return a == null ? System.identityHashCode(this) : (Object) (a[0] == p);
                    default: return none(m);
                }
            });
        }
    }

    final List<Pin> pins = new ArrayList<>();
    final List<TileOverlayOptions> tileOverlays = new ArrayList<>();
    final Map<String, Object> listeners = new HashMap<>();
    final GoogleMap map;
    boolean myLocationEnabled;
    CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2);

    RecordingMap() {
        CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate.class, (p, m, a) -> ObjectWrapper.wrap(m.getName())));
        BitmapDescriptorFactory.zza(proxy(zze.class, (p, m, a) -> ObjectWrapper.wrap(a.length > 0 ? a[0] : m.getName())));
        map = new GoogleMap(proxy(IGoogleMapDelegate.class, (p, m, a) -> {
            String name = m.getName();
            switch (name) {
                case "addMarker":
                    Pin pin = new Pin((MarkerOptions) a[0]);
                    pins.add(pin);
                    return pin.delegate;
                case "addTileOverlay":
                    tileOverlays.add((TileOverlayOptions) a[0]);
                    return proxy(zzac.class, (p2, m2, a2) -> none(m2));
                case "getUiSettings": return proxy(IUiSettingsDelegate.class, (p2, m2, a2) -> none(m2));
                case "getCameraPosition": return camera;
                case "setMyLocationEnabled": myLocationEnabled = (Boolean) a[0]; return null;
                case "isMyLocationEnabled": return myLocationEnabled;
                default:
                    if (name.startsWith("setOn")) listeners.put(name, a[0]);
                    return none(m);
            }
        }));
    }

    /** The pins still on the map. */
    List<Pin> shown() {
        List<Pin> shown = new ArrayList<>();
        for (Pin pin : pins) if (!pin.removed && pin.visible) shown.add(pin);
        return shown;
    }

    Pin shown(String title) {
        for (Pin pin : shown()) if (title.equals(pin.title)) return pin;
        return null;
    }

    /** Calls the listener the app registered with the given setter, as the map does on a user's gesture. */
    Object fire(String setter, Object event) throws Exception {
        Object listener = listeners.get(setter);
        for (Method method : listener.getClass().getMethods()) {
            if (method.getParameterCount() == 1 && method.getParameterTypes()[0].isInstance(event)) {
                method.setAccessible(true);
                return method.invoke(listener, event);
            }
        }
        throw new AssertionError("no listener " + setter);
    }

    @SuppressWarnings("unchecked")
    static <T> T proxy(Class<T> type, InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            if (m.getDeclaringClass() == Object.class) {
                switch (m.getName()) {
                    case "equals": return a[0] == p;
                    case "hashCode": return System.identityHashCode(p);
                    default: return type.getSimpleName();
                }
            }
            return handler.invoke(p, m, a);
        });
    }

    private static Object none(Method method) {
        Class<?> type = method.getReturnType();
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == float.class) return 0f;
        if (type == double.class) return 0d;
        if (type == long.class) return 0L;
        return null;
    }
}
