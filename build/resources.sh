#!/usr/bin/env bash
# Unpacks the AndroidX/library AARs (classes onto target/classes), then lets Debian's aapt
# compile the app's resources with theirs into R classes and the resource package Robolectric loads.
set -euo pipefail
target="$1"; framework="$2"
x="$target/aar-x"; mkdir -p "$x" "$target/classes" "$target/generated-sources/r"
pkgs=(); resdirs=()
for aar in "$target"/aar/*.aar; do
  [ -e "$aar" ] || continue
  d="$x/$(basename "$aar" .aar)"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
    # Debian's aapt reads neither <id name=""/> nor android:lStar, nor a format given again to a framework attribute
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
      # nor PictureSelector's ConstraintLayout attributes (they name ids before the layout declares them)
      find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i -E 's#app:layout_constraint[A-Za-z_]*="[^"]*"##g' {} +
    fi
  fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$target/classes"
  done
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && resdirs+=(-S "$d/res")
done
# packages of the first commit whose R the code imports
pkgs+=(com.tencent.fennovex.password com.tencent.fennovex.app_widget com.tencent.fennovex.pureweb
  com.tencent.fennovex.safecenter com.tencent.fennovex.safecenter.dev com.tencent.fennovex.webview
  com.tencent.fortuneplat.main_impl com.tencent.fortuneplat.widget.base.app
  com.tencent.luggage.wxa.standalone_open_runtime_sdk fortune.base.core.safekey
  app.drag app.permission app.res.ids audioplayer res resources safekey yi)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx com.tencent.fennovex | paste -sd: -)
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${resdirs[@]}" "${assets[@]}" --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
