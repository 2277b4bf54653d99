#!/usr/bin/env python3
"""Writes the placeholder art in src/main/res/drawable; kept out of the build, run by hand from the
project's root after a drawable is added: python3 tools/placeholder_art.py

Each drawable the code names is one solid colour: a small PNG (a nine-patch where the code wants
one), a state list of solid shapes where one stands. The hue is chosen per name, so that names
next to each other differ; a control's states (_p, _pressed, _selected, _unselected, _checked,
_disable, state lists ...) share the hue and differ in shade. Backgrounds are light under the
app's dark text, and dark where the code puts white text on them. Hand-made art stays.
"""
import colorsys, glob, hashlib, os, re, struct, zlib

RES = "src/main/res/drawable"
KEEP = {"animat_loadiing", "ic_arrow_left_blue", "tmc_bar_body_bg"}  # an animation, a vector, a sized bar
ON = {"p", "pressed", "press", "selected", "select", "checked", "check", "focused", "on", "po", "open", "full",
      "lighted", "pass"}
OFF = {"unselected", "unseleced", "uncheck", "unfocused", "disable", "unenable", "no", "close", "empty", "notpass"}
NORMAL = {"n", "normal", "enable", "enabled"}
ANYWHERE = {"selected", "unselected", "lighted"}


def text_colour(lines, i, var):
    """The text colour the code sets on var nearest to line i (within four lines), else on the next line (a
    label on that view), else the theme's dark text."""
    near = [(abs(j - i), j < i, lines[j]) for j in range(max(0, i - 4), min(len(lines), i + 5))
            if var + ".setTextColor(" in lines[j]]
    if not near and i + 1 < len(lines) and ".setTextColor(" in lines[i + 1]:
        near = [(1, False, lines[i + 1])]
    return "DARK TEXT" if not near else "WHITE TEXT" if re.search(r"WHITE|R\.color\.white", min(near)[2]) else "DARK TEXT"


def uses():
    found = {}
    for path in glob.glob("src/main/java/**/*.java", recursive=True) + glob.glob("stubs/**/*.java", recursive=True):
        lines = open(path, encoding="utf-8", errors="replace").read().splitlines()
        for i, line in enumerate(lines):
            for name in re.findall(r"R\.drawable\.(\w+)", line):
                found.setdefault(name, set()).add(line)
                var = re.search(r"(\w+)\.setBackgroundResource\(R\.drawable\." + name + r"\)", line)
                text = var and text_colour(lines, i, var.group(1))
                if text:
                    found[name].add(text)
    for path in glob.glob("src/main/res/**/*.xml", recursive=True):
        for line in open(path, encoding="utf-8").read().splitlines():
            for name in re.findall(r"@drawable/(\w+)", line):
                found.setdefault(name, set()).add(line)
    return found


def state_and_stem(name):
    tokens = name.split("_")
    state, stem = "normal", []
    for i, token in enumerate(tokens):
        last = i == len(tokens) - 1
        if i > 0 and tokens[i - 1] == "lighted" and token != "icon":
            continue
        if (last or token in ANYWHERE) and len(tokens) > 1 and (token in ON or token in OFF or token in NORMAL):
            state = "on" if token in ON else "off" if token in OFF else "normal"
            continue
        stem.append(token)
    return state, "_".join(stem) or name


def kind(name, lines):
    text = " ".join(lines)
    if "WHITE TEXT" in text:
        return "mid" if "DARK TEXT" in text else "dark"
    if re.search(r"Background|Divider|background", text) or re.search(r"background|backbround|backg|_bg|(^|_)back|whiteback|border|split|_line", name):
        return "back"
    return "icon"


def size(name, kind):
    if re.search(r"split_v", name):
        return 2, 32
    if re.search(r"split|_line$", name):
        return 32, 2
    if kind != "icon" or re.search(r"(^|_)help\d|^help_|guide\d|logo|(^|_)head|photo|img_|default_share", name):
        return 48, 48
    if re.search(r"point|small|dot", name):
        return 24, 24
    return 32, 32


SHADES = {  # kind -> state -> (lightness, saturation)
    "icon": {"normal": (0.50, 0.65), "on": (0.30, 0.75), "off": (0.78, 0.15)},
    "back": {"normal": (0.86, 0.55), "on": (0.68, 0.60), "off": (0.93, 0.10)},
    "dark": {"normal": (0.32, 0.60), "on": (0.20, 0.70), "off": (0.45, 0.10)},
    "mid": {"normal": (0.45, 0.55), "on": (0.33, 0.65), "off": (0.55, 0.10)},
}


def colour(hue, kind, state):
    l, s = SHADES[kind][state]
    return tuple(round(c * 255) for c in colorsys.hls_to_rgb(hue / 360.0, l, s))


def chunk(tag, data):
    return struct.pack(">I", len(data)) + tag + data + struct.pack(">I", zlib.crc32(tag + data) & 0xffffffff)


def png(rows, palette, alpha=None):
    raw = b"".join(b"\0" + bytes(row) for row in rows)
    out = b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", len(rows[0]), len(rows), 8, 3, 0, 0, 0))
    out += chunk(b"PLTE", b"".join(bytes(c) for c in palette))
    if alpha:
        out += chunk(b"tRNS", bytes(alpha))
    return out + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b"")


def plain(w, h, rgb):
    return png([[0] * w for _ in range(h)], [rgb])


def nine_patch(w, h, rgb):
    # palette: 0 transparent, 1 black stretch mark, 2 the colour; the whole inside stretches
    rows = [[0] + [1] * w + [0]] + [[1] + [2] * w + [0] for _ in range(h)] + [[0] * (w + 2)]
    return png(rows, [(0, 0, 0), (0, 0, 0), rgb], [0, 255])


def selector(old, w, h, hue, kind):
    items = []
    for attrs in re.findall(r"<item([^>]*)>", old):
        states = dict(re.findall(r'android:state_(\w+)="(\w+)"', attrs))
        state = "off" if states.get("enabled") == "false" else "on" if states else "normal"
        rgb = "#ff%02x%02x%02x" % colour(hue, kind, state)
        attr = "".join(' android:state_%s="%s"' % kv for kv in states.items())
        items.append('    <item%s><shape><solid android:color="%s" /><size android:width="%ddp" android:height="%ddp" />'
                     '</shape></item>' % (attr, rgb, w, h))
    return ('<?xml version="1.0" encoding="utf-8"?>\n<selector xmlns:android="http://schemas.android.com/apk/res/android">\n'
            + "\n".join(items) + "\n</selector>\n")


def main():
    found = uses()
    files = {re.sub(r"(\.9)?\.(png|xml)$", "", os.path.basename(p)): p for p in glob.glob(RES + "/*")}
    names = sorted(n for n in found if n in files and n not in KEEP)
    hues, last = {}, None
    for stem in sorted({state_and_stem(n)[1] for n in names}):
        hue = int(hashlib.md5(stem.encode()).hexdigest(), 16) % 360
        while last is not None and min(abs(hue - last), 360 - abs(hue - last)) < 40:
            hue = (hue + 137) % 360
        hues[stem], last = hue, hue
    for name in names:
        state, stem = state_and_stem(name)
        k = kind(name, found[name])
        w, h = size(name, k)
        old = files[name]
        text = open(old, encoding="utf-8", errors="replace").read() if old.endswith(".xml") else ""
        if "<selector" in text:
            open(old, "w", encoding="utf-8").write(selector(text, w, h, hues[stem], k))
            continue
        target = os.path.join(RES, name + (".9.png" if old.endswith(".9.png") else ".png"))
        data = (nine_patch if old.endswith(".9.png") else plain)(w, h, colour(hues[stem], k, state))
        if old != target:
            os.remove(old)
        open(target, "wb").write(data)


if __name__ == "__main__":
    main()
