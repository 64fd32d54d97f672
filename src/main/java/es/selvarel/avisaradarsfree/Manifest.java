package es.selvarel.avisaradarsfree;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Generated from the application manifest. The string must equal the permission name declared
     * there, so change it in the manifest and rebuild rather than editing this file.
     */
    public static final class permission {
        /**
        * Used to declare a non-exported signature permission
        * to protect access to the Maps V2 content providers.
        * It is very important that an application defines
        * a permission with this name taking care to not allow
        * other applications to access to it.  <p>  To be safe,
        * you should give this permission the {@link
        * android.content.pm.PermissionInfo#PROTECTION_SIGNATURE_OR_SYSTEM
        * signatureOrSystem} protection level, although signature
        * level is enough for most apps.  <p>  One way to do this is
        * including a child element
        * &amp;lt;uses-permission&amp;gt;
        * with the name
        * {@code "com.google.android.providers.gsf.permission.READ_GSERVICES"}
        * in your application manifest.
        */
        public static final String MAPS_RECEIVE="es.selvarel.avisaradares.permission.MAPS_RECEIVE";
    }
}
