#!/bin/sh
# Run by the build in target/: unpacks each AAR that the dependency plugin copied to aar/,
# puts its classes beside the app's, and links the app's and the AARs' resources with aapt
# into R sources and resources.apk, which Robolectric finds through test_config.properties.
set -e
base=$(cd "$(dirname "$0")" && pwd)
mkdir -p classes generated-sources/r test-classes/com/android/tools
res=
pkgs=
for aar in aar/*.aar; do
	dir=aar/$(basename "$aar" .aar)
	rm -rf "$dir" && mkdir "$dir"
	(cd "$dir" && jar xf "../$(basename "$aar")")
	if [ -f "$dir/classes.jar" ]; then (cd classes && jar xf "../$dir/classes.jar"); fi
	if [ -d "$dir/res" ]; then res="$res -S $dir/res"; fi
	if [ -s "$dir/R.txt" ]; then
		pkgs="$pkgs$(sed -n 's/.*package="\([^"]*\)".*/:\1/p' "$dir/AndroidManifest.xml")"
	fi
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" $res \
	-I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.apk \
	--extra-packages "$(echo "$pkgs" | cut -c2-)"
cat > test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/resources.apk
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.obdania.scrabblechecker
PROPS
