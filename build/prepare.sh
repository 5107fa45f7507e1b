#!/usr/bin/env bash
# Build step run by Maven in generate-sources: puts the sources that are in the build into
# target/src-in-build (the arguments name those not yet in it), unpacks the AndroidX AARs,
# links the resources with Debian's aapt into R.java and resources.ap_, and tells Robolectric
# where the manifest and resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$(realpath -m "$1"); shift
rm -rf "$T/src-in-build"
mkdir -p "$T/src-in-build" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
declare -A skip=()
for f in "$@"; do skip["$f"]=1; done
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||') | while read -r f; do
  [[ -n "${skip[$f]:-}" ]] && continue
  mkdir -p "$T/src-in-build/$(dirname "$f")"
  ln -s "$PWD/src/main/java/$f" "$T/src-in-build/$f"
done

unpack() { # $1 = aar folder, $2 = classes output
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d="$T/aar/x/$(basename "$aar" .aar)"
    if [ ! -d "$d" ]; then
      mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
      # META-INF/*.kotlin_module stays: kotlinc finds top-level functions (lifecycleScope) through it.
      [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$2" -x 'META-INF/*' && \
        { unzip -q -o "$d/classes.jar" 'META-INF/*.kotlin_module' -d "$2" 2>/dev/null || true; }
      for j in "$d"/libs/*.jar; do [ -e "$j" ] && unzip -q -o "$j" -d "$2" -x 'META-INF/*'; done
      if [ -d "$d/res" ]; then
        find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E 's|<id name="([^"]*)"[[:space:]]*/>|<item type="id" name="\1"/>|g' {} +
      fi
    fi
  done
}
unpack "$T/aar/main" "$T/classes"
unpack "$T/aar/test" "$T/test-classes"

args=(); pkgs=()
for aar in "$T"/aar/main/*.aar; do
  name=$(basename "$aar" .aar); d="$T/aar/x/$name"
  # Material's resources use tags that this aapt cannot link; the code uses no Material resource.
  [ "$name" = material ] && continue
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then args+=(-S "$d/res"); fi
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && pkgs+=("$p")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.syleria.installer
PROPS
