#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: pins every resource that src/main/res holds to the number
that the code's id classes give it (the code reads resources by those numbers, not through R).
Run by the build before aapt; run it by hand after adding a resource to see the pins."""
import os, re, sys

root = sys.argv[1] if len(sys.argv) > 1 else "."
ids_dir = os.path.join(root, "src/main/java/cc/velroro/hotapp")
res = os.path.join(root, "src/main/res")
CLASSES = {"DrawableIds": "drawable", "LayoutResources": "layout", "StringResources": "raw",
           "StringResourceIds": "string", "MenuIds": "array", "HotappViewIds": "id",
           "StyleResources": "style", "BuildFlags": "bool", "ColorRes": "color", "DimenRes": "dimen"}
FIELD = re.compile(r"\b(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d{10})\s*;")

numbers = {}  # (type, name with '.' as '_') -> number
for cls, kind in CLASSES.items():
    text = open(os.path.join(ids_dir, cls + ".java"), encoding="utf-8").read()
    for name, value in FIELD.findall(text):
        numbers[(kind, name)] = int(value, 0)
styleables = open(os.path.join(ids_dir, "Styleables.java"), encoding="utf-8").read()
arrays = {n: [x.strip() for x in v.split(",")] for n, v in re.findall(r"int\[\] (\w+) = new int\[\] \{([^}]*)\}", styleables)}
for name, index in re.findall(r"int (\w+) = (\d+);", styleables):
    array = max((a for a in arrays if name.startswith(a + "_")), key=len)
    value = arrays[array][int(index)]
    if value.isdigit():
        numbers[("attr", name[len(array) + 1:])] = int(value)

found = set()
for folder in sorted(os.listdir(res)):
    path = os.path.join(res, folder)
    kind = folder.split("-")[0]
    for f in sorted(os.listdir(path)):
        text = open(os.path.join(path, f), encoding="utf-8", errors="replace").read() if f.endswith(".xml") else ""
        if kind == "values":
            if f == "public.xml":
                continue
            for tag, attrs in re.findall(r"<(string-array|integer-array|array|string|color|dimen|style|bool|integer|attr|item)\b([^>]*)>", text):
                name = re.search(r'name="([^"]+)"', attrs)
                typ = re.search(r'type="([^"]+)"', attrs)
                if name and not name.group(1).startswith("android:"):
                    found.add((typ.group(1) if tag == "item" and typ else tag.split("-")[-1], name.group(1)))
            for enum in re.findall(r'<(?:enum|flag) name="([^"]+)"', text):
                found.add(("id", enum))
        else:
            found.add((kind, f.split(".")[0]))

lines = []
for kind, name in sorted(found):
    number = numbers.get((kind, name.replace(".", "_")))
    if number is not None:
        lines.append('    <public type="%s" name="%s" id="0x%08x" />' % (kind, name, number))
out = '<?xml version="1.0" encoding="utf-8"?>\n<!-- written by tools/pin_resources.py -->\n<resources>\n%s\n</resources>\n' % "\n".join(lines)
target = os.path.join(res, "values", "public.xml")
if not os.path.exists(target) or open(target, encoding="utf-8").read() != out:
    open(target, "w", encoding="utf-8").write(out)
