#!/bin/bash
# Builds, then starts Equinox with the workbench, this plug-in and the example host bundle under
# xvfb-run; the example runs each action given: ./run.sh NAME[=s1,s2] ...
set -e
cd "$(dirname "$0")"
mvn -B -q -Prun package -DskipTests
t=$PWD/target
d=$t/dependency
rm -rf $t/run
mkdir -p $t/run/example $t/run/config
cp -r example/META-INF example/plugin.xml $t/test-classes/example $t/run/example/

# wrap NAME VERSION JAR...: a folder bundle that holds jars with no usable OSGi manifest and exports their packages
wrap() {
	local n=$1 v=$2 b=$t/run/$1
	shift 2
	mkdir -p $b/META-INF
	cp "$@" $b/
	local p=$(for j in "$@"; do unzip -Z1 $j | grep -v ^META-INF | grep '/.*\.class$'; done | sed 's,/[^/]*$,,; s,/,.,g' | sort -u | sed "s/$/;version=$v/" | paste -sd,)
	printf 'Bundle-ManifestVersion: 2\nBundle-SymbolicName: %s\nBundle-Version: %s\nBundle-ClassPath: %s\nExport-Package: %s\n' \
		$n $v $(cd $b && ls *.jar | paste -sd,) $p > $b/META-INF/MANIFEST.MF
	echo -n reference:file:$b/,
}

bundles=
plain=
for j in $d/*.jar; do
	case $j in */org.eclipse.osgi-*|*/org.eclipse.equinox.launcher-*|*/commons-jxpath-*) continue;; esac
	if unzip -p $j META-INF/MANIFEST.MF | grep -q ^Bundle-SymbolicName; then
		bundles=$bundles,reference:file:$j
		case $j in */org.apache.felix.scr-*) bundles=$bundles@start;; esac
	else
		plain="$plain $j"
	fi
done
echo "osgi.bundles=$(wrap org.apache.batik.css 1.17.0 $plain)$(wrap org.apache.commons.jxpath 1.3.0 $d/commons-jxpath-*.jar)reference:file:$t/run/example/,reference:file:$(ls $t/com.ibm.notes.java.actions-*.jar)@start$bundles
osgi.bundles.defaultStartLevel=4" > $t/run/config/config.ini

xvfb-run -a java -Dosgi.framework=file:$(ls $d/org.eclipse.osgi-*.jar) -jar $d/org.eclipse.equinox.launcher-*.jar \
	-configuration $t/run/config -data $t/run/data -application example.app -nosplash "$@"
