#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (see pom.xml and README.md).

1. Unzips each AndroidX AAR that maven-dependency-plugin copied to target/aars, puts its
   classes.jar (and libs/*.jar) into target/classes, and keeps an aapt-1 readable copy of its res/.
2. Writes a public.xml from the committed R.java, so that aapt gives every resource the id R.java
   holds, and compiles src/main/res with the AARs' resources into target/resources.ap_.
3. Fails if any int of R.java differs from aapt's table, then drops aapt's own app R (the committed
   R.java stays the app's R) and keeps the AARs' R classes as generated sources.
4. Writes com/android/tools/test_config.properties, through which Robolectric finds the app.
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

PACKAGE = 'com.dalvoto.crowdDJ'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
TOP = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(TOP, 'target')
CLASSES = os.path.join(TARGET, 'classes')
GEN_R = os.path.join(TARGET, 'generated-sources', 'r')
R_JAVA = os.path.join(TOP, 'src/main/java', *PACKAGE.split('.'), 'R.java')
RES = os.path.join(TOP, 'src/main/res')
MANIFEST = os.path.join(TOP, 'src/main/AndroidManifest.xml')


def unpack_aars():
    """Returns [(res dir, package)] of the AARs that have resources."""
    libraries = []
    for aar in sorted(glob.glob(os.path.join(TARGET, 'aars', '*.aar'))):
        name = os.path.basename(aar)[:-4]
        unpacked = os.path.join(TARGET, 'aar', name)
        if not os.path.isdir(unpacked):
            with zipfile.ZipFile(aar) as z:
                z.extractall(unpacked)
            for jar in [os.path.join(unpacked, 'classes.jar')] + glob.glob(os.path.join(unpacked, 'libs', '*.jar')):
                if os.path.isfile(jar):
                    with zipfile.ZipFile(jar) as z:
                        z.extractall(CLASSES, [n for n in z.namelist() if not n.startswith('META-INF/')])
            fix_values(os.path.join(unpacked, 'res'))
        r_txt = os.path.join(unpacked, 'R.txt')
        res = os.path.join(unpacked, 'res')
        if os.path.isdir(res) and os.path.isfile(r_txt) and os.path.getsize(r_txt) > 0:
            with open(os.path.join(unpacked, 'AndroidManifest.xml')) as f:
                package = re.search(r'package="([^"]+)"', f.read()).group(1)
            libraries.append((res, package))
    return libraries


def fix_values(res):
    """AARs' values use aapt2-only syntax that aapt 1 rejects."""
    for path in glob.glob(os.path.join(res, 'values*', '*.xml')):
        with open(path, encoding='utf-8') as f:
            text = f.read()
        fixed = re.sub(r'<id name=', '<item type="id" name=', text)
        fixed = re.sub(r'<attr\b[^>]*name="android:[^>]*>',
                       lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)), fixed)
        if fixed != text:
            with open(path, 'w', encoding='utf-8') as f:
                f.write(fixed)


def read_r(text):
    """{(class, name): value} of the int fields of an R.java, R.java's or aapt's."""
    values, current = {}, None
    for line in text.splitlines():
        m = re.match(r'\s*public static final class (\w+)', line)
        if m:
            current = m.group(1)
            continue
        m = re.match(r'\s*public static (?:final )?int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);', line)
        if m:
            values[(current, m.group(1))] = int(m.group(2), 0)
    return values


def style_names():
    """R.java writes Nightlife_Button for the style Nightlife.Button."""
    names = {}
    for path in glob.glob(os.path.join(RES, 'values*', '*.xml')):
        with open(path, encoding='utf-8') as f:
            for name in re.findall(r'<style\s+name="([^"]+)"', f.read()):
                names[name.replace('.', '_')] = name
    return names


def write_public(committed, out_dir):
    styles = style_names()
    lines = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
    for (kind, name), value in sorted(committed.items(), key=lambda e: e[1]):
        if kind == 'styleable':
            continue
        if kind == 'id':
            lines.append(f'    <item type="id" name="{name}"/>')
        if kind == 'style':
            name = styles.get(name, name)
        lines.append(f'    <public type="{kind}" name="{name}" id="0x{value:08x}"/>')
    lines.append('</resources>')
    os.makedirs(os.path.join(out_dir, 'values'), exist_ok=True)
    with open(os.path.join(out_dir, 'values', 'public.xml'), 'w', encoding='utf-8') as f:
        f.write('\n'.join(lines) + '\n')


def main():
    os.makedirs(CLASSES, exist_ok=True)
    libraries = unpack_aars()
    with open(R_JAVA, encoding='utf-8') as f:
        committed = read_r(f.read())
    public_dir = os.path.join(TARGET, 'generated-res', 'public')
    write_public(committed, public_dir)

    shutil.rmtree(GEN_R, ignore_errors=True)
    os.makedirs(GEN_R)
    command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', MANIFEST, '-I', FRAMEWORK,
               '-S', RES, '-S', public_dir]
    for res, _ in libraries:
        command += ['-S', res]
    if os.path.isdir(os.path.join(TOP, 'src/main/assets')):
        # Robolectric's binary resources read assets from the apk, not from android_merged_assets.
        command += ['-A', os.path.join(TOP, 'src/main/assets')]
    command += ['-J', GEN_R, '-F', os.path.join(TARGET, 'resources.ap_')]
    extra = sorted({package for _, package in libraries if package != PACKAGE})
    if extra:
        command += ['--extra-packages', ':'.join(extra)]
    result = subprocess.run(command, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stdout + result.stderr)
        sys.exit('aapt failed')

    app_r = os.path.join(GEN_R, *PACKAGE.split('.'), 'R.java')
    with open(app_r, encoding='utf-8') as f:
        compiled = read_r(f.read())
    wrong = [f'R.{kind}.{name} = {value} but aapt gave {compiled.get((kind, name))}'
             for (kind, name), value in sorted(committed.items()) if compiled.get((kind, name)) != value]
    if wrong:
        sys.exit('R.java differs from the compiled resources:\n  ' + '\n  '.join(wrong))
    os.remove(app_r)

    tools = os.path.join(CLASSES, 'com', 'android', 'tools')
    os.makedirs(tools, exist_ok=True)
    with open(os.path.join(tools, 'test_config.properties'), 'w') as f:
        f.write(f'android_resource_apk={TARGET}/resources.ap_\n'
                f'android_merged_manifest={MANIFEST}\n'
                f'android_merged_assets={TOP}/src/main/assets\n'
                f'android_custom_package={PACKAGE}\n')


if __name__ == '__main__':
    main()
