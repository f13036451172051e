#!/usr/bin/env bash
# Build step run by Maven: unpacks the AARs listed in target/aars.txt, puts their classes into
# target/classes and makes R (the app's and each library's) and target/resources.ap_ with Debian's aapt.
set -e
cd "$(dirname "$0")"
out=target
mkdir -p "$out/aar" "$out/classes" "$out/generated-sources/r"
res=()
packages=()
for aar in $(tr ':' ' ' < "$out/aars.txt"); do
    dir="$out/aar/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
        unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out/classes"
        if [ -d "$dir/res" ]; then
            # Rewrites of what aapt v1 rejects in these AARs: <id/> tags, format on android: attrs,
            # and @id references to ids that the library declares only with @+id.
            find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
                -e 's/<id name="\([^"]*\)"[^>]*\/>/<item type="id" name="\1"\/>/g' \
                -e 's/\(<attr name="android:[^"]*"\) format="[^"]*"/\1/g' \
                -e 's/<attr format="[^"]*" \(name="android:[^"]*"\)/<attr \1/g' {} +
            mkdir -p "$dir/res/values"
            { echo '<resources>'
              grep -rhoE '@\+id/[A-Za-z0-9_]+' "$dir/res" | sort -u | sed 's#@+id/\(.*\)#<item type="id" name="\1"/>#'
              echo '</resources>'; } > "$dir/res/values/ids-declared.xml"
        fi
    fi
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    [ -s "$dir/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -A src/main/assets \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$out/generated-sources/r" -F "$out/resources.ap_"
