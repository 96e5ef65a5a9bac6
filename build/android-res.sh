#!/usr/bin/env bash
# Android build steps Maven has no plugin for: unpacks the library AARs (their classes go to
# target/aar-classes, their res folders to aapt), maps Mosby's support-library references onto AndroidX,
# makes the Kotlin Android Extensions plugin loadable by kotlin-maven-plugin, and links
# src/main/res with Debian's aapt into the R classes and the resources APK Robolectric reads.
# Usage: android-res.sh TARGET_DIR APP_PACKAGE
set -euo pipefail
target=$1
pkg=$2
base=$(cd "$(dirname "$0")/.." && pwd)
tools=$target/tools
framework=/usr/share/android-framework-res/framework-res.apk
out=$target/aar
classes=$target/aar-classes
rm -rf "$out" "$classes" "$target/generated-sources/r"
mkdir -p "$out" "$classes" "$target/generated-sources/r"

jarjar() {
  java -cp "$tools/jarjar.jar:$tools/asm.jar:$tools/asm-commons.jar:$tools/asm-tree.jar:$tools/asm-analysis.jar" \
    org.pantsbuild.jarjar.Main process "$@"
}

# The plugin is published for the compiler with relocated IntelliJ classes; Maven's is not.
if [ ! -f "$tools/kotlin-android-extensions-relocated.jar" ]; then
  echo 'rule org.jetbrains.kotlin.com.intellij.** com.intellij.@1' > "$tools/kae.rules"
  java -cp "$tools/asm.jar" "$base/build/KaePatch.java" "$tools/kotlin-android-extensions.jar" "$tools/kae-patched.jar"
  jarjar "$tools/kae.rules" "$tools/kae-patched.jar" "$tools/kotlin-android-extensions-relocated.jar"
fi

# Mosby 3.1.1 was built on the support library; the app uses AndroidX.
cat > "$tools/androidx.rules" <<'EOF'
rule android.support.annotation.** androidx.annotation.@1
rule android.support.v7.app.AppCompatActivity androidx.appcompat.app.AppCompatActivity
rule android.support.v4.app.** androidx.fragment.app.@1
rule android.support.v4.os.** androidx.core.os.@1
rule android.support.v4.util.ArrayMap androidx.collection.ArrayMap
rule android.support.v4.view.AbsSavedState androidx.customview.view.AbsSavedState
EOF

res=()
pkgs=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$out/$name
  mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
  if [ -f "$dir/classes.jar" ]; then
    case $name in
      mvi-*|presentermanager-*|utils-fragment-*)
        jarjar "$tools/androidx.rules" "$dir/classes.jar" "$dir/classes-androidx.jar"
        mv "$dir/classes-androidx.jar" "$dir/classes.jar" ;;
    esac
    (cd "$classes" && jar xf "$dir/classes.jar")
  fi
  for lib in "$dir"/libs/*.jar; do
    [ -f "$lib" ] && (cd "$classes" && jar xf "$lib")
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
rm -f "$classes/META-INF/MANIFEST.MF"

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res[@]}" \
  -I "$framework" \
  --extra-packages "$extra" \
  -J "$target/generated-sources/r" \
  -F "$target/resources.ap_"

mkdir -p "$classes/com/android/tools"
cat > "$classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=$pkg
EOF
