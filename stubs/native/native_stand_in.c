/*
 * Stand-in for the vendor's native libraries libdataprocessor_java64 and libmagfieldmapper_java64,
 * which can't be had. The build compiles this file into both names so that System.loadLibrary
 * succeeds; the work is done by the Java stand-ins stubs/java/.../dataprocessorJNI.java and
 * stubs/java/.../magfieldmapperJNI.java.
 */
int pelbelia_native_stand_in_loaded(void) { return 1; }
