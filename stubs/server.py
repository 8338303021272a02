#!/usr/bin/env python3
# Local test stand-in for the three outside services the app calls, served over HTTPS
# from 127.0.0.1 and told apart by the Host header:
#   gift-app.example  - the app's backend (product search, app releases, category images)
#   toolkit.rork.com  - the AI gateway (OpenAI-style chat completions), replaced by a plain
#                       rule-based picker that builds gift ideas from stubs/catalogue.json
#   us.aptabase.com   - analytics event intake
# Python standard library only. Not hardened; for local tests only.

import argparse
import json
import os
import re
import ssl
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from pathlib import Path

STUBS_DIR = Path(__file__).resolve().parent
PROJECT_DIR = STUBS_DIR.parent
DRAWABLE_DIR = PROJECT_DIR / "src" / "main" / "res" / "drawable"
BACKEND = "https://gift-app.example"

STOP_WORDS = {
    "for", "the", "and", "your", "you", "a", "an", "of", "with", "to", "gift", "gifts",
    "ideas", "idea", "someone", "special", "them", "their", "day", "s",
}
SYNONYMS = {"mother": "mom", "mom": "mother", "father": "dad", "dad": "father"}

CATALOGUE = []      # list of product dicts, loaded at start
RELEASE_PATH = None  # path of the release file, or None


# ---------------------------------------------------------------- search helpers

def words(text):
    """Lowercased words of text, stop words and words under 3 letters dropped."""
    out = []
    for w in re.split(r"[^a-z0-9]+", text.lower()):
        if len(w) >= 3 and w not in STOP_WORDS:
            out.append(w)
    return out


def word_matches(q, p):
    if q == p:
        return True
    shorter, longer = (q, p) if len(q) <= len(p) else (p, q)
    return len(shorter) >= 4 and longer.startswith(shorter)


def any_match(qwords, pwords):
    return any(word_matches(q, p) for q in qwords for p in pwords)


def product_words(prod):
    return set(words(prod["title"])) | {prod["category"]} | set(k.lower() for k in prod["keywords"])


def public(prod):
    return {
        "asin": prod["asin"],
        "title": prod["title"],
        "price": prod["price"],
        "image": "%s/images/cat_%s.png" % (BACKEND, prod["category"]),
        "url": "https://www.amazon.com/dp/%s" % prod["asin"],
    }


def search(query, limit):
    q = query.strip().lower()
    qwords = words(q)
    scored = []
    for i, prod in enumerate(CATALOGUE):
        if prod["title"].lower() == q:
            scored.append((0, -1, i, prod))
            continue
        pw = product_words(prod)
        score = sum(1 for w in qwords if any(word_matches(w, p) for p in pw))
        if score > 0:
            scored.append((1, -score, i, prod))
    scored.sort(key=lambda t: t[:3])
    return [public(t[3]) for t in scored[:limit]]


# ---------------------------------------------------------------- AI stand-in

INTEREST_TAGS = {
    "travel": ("Travel ready", "a keen traveler"),
    "cooking": ("Home chef", "a home cook"),
    "jewelry": ("Loves jewelry", "a jewelry lover"),
    "gardening": ("Green thumb", "a keen gardener"),
    "technology": ("Tech fan", "a tech lover"),
    "beauty": ("Spa lover", "someone who loves a spa day"),
    "pets": ("Pet lover", "a pet lover"),
    "outdoors": ("Outdoorsy", "an outdoors lover"),
    "crafts": ("Crafty", "a crafty soul"),
    "reading": ("Bookworm", "a book lover"),
    "music": ("Loves music", "a music lover"),
    "fashion": ("Stylish", "a fashion lover"),
}
CATEGORY_TAGS = {
    "travel": "Travel ready", "cooking": "Home chef", "jewelry": "Sparkle", "gardening": "Green thumb",
    "tech": "Tech fan", "beauty": "Pamper time", "pets": "Pet lover", "outdoors": "Outdoorsy",
    "crafts": "Crafty", "reading": "Bookworm", "music": "Music pick", "fashion": "Stylish",
    "experience": "Memorable", "home": "Cozy home", "food": "Tasty treat", "fun": "Fun pick",
}
STYLE_PHRASES = {
    "Practical": "will use every day", "Romantic": "will treasure", "Funny": "will laugh about",
    "Unique": "would never expect", "Luxury": "will feel spoiled by", "Experience": "will remember for years",
}
PROPER_OCCASIONS = ("christmas", "valentine", "mother", "father")


def line_value(prompt, label):
    m = re.search(r"^- " + re.escape(label) + r":\s*(.*)$", prompt, re.M)
    return m.group(1).strip() if m else ""


def parse_prompt(prompt):
    m = re.search(r"Recommend (\d+)", prompt)
    count = int(m.group(1)) if m else 6
    budget = None
    m = re.search(r"Maximum budget: \$(\d+(?:\.\d+)?)", prompt) or re.search(r"at most \$(\d+(?:\.\d+)?)", prompt)
    if m and "Price is no limit" not in prompt:
        budget = float(m.group(1))
    enjoys = line_value(prompt, "Enjoys")
    interests = [s.strip() for s in enjoys.split(",") if s.strip()] if enjoys else []
    angle = ""
    m = re.search(r"^Focus for this list:\s*(.*)$", prompt, re.M)
    if m:
        text = m.group(1).lower()
        angle = "practical" if "practical" in text else ("other" if "unique" in text else "")
    existing = set()
    m = re.search(r"^Already suggested[^\n]*\n((?:- [^\n]*\n?)*)", prompt, re.M)
    if m:
        for line in m.group(1).splitlines():
            existing.add(line[2:].strip().lower())
    return {
        "count": count, "budget": budget, "interests": interests, "angle": angle, "existing": existing,
        "recipient": line_value(prompt, "Recipient") or "them",
        "occasion": line_value(prompt, "Occasion"),
    }


def why_sentence(p, prod, lover):
    occ = p["occasion"] or "special"
    if not occ.lower().startswith(PROPER_OCCASIONS):
        occ = occ.lower()
    article = "An" if occ[:1].lower() in "aeiou" else "A"
    who = p["recipient"]
    if who.lower() == "them":
        who = "they"
    text = "%s %s pick %s %s" % (article, occ, who, STYLE_PHRASES.get(prod["style"], "will love"))
    if lover:
        text += ", perfect for %s." % lover
    else:
        text += ", a lovely %s gift." % {"pets": "pet", "crafts": "craft"}.get(prod["category"], prod["category"])
    return text


def build_ideas(prompt):
    p = parse_prompt(prompt)
    interest_words = [(label, words(label)) for label in p["interests"]]
    recipient_words = set(words(p["recipient"]))
    recipient_words |= {SYNONYMS[w] for w in recipient_words if w in SYNONYMS}
    occasion_words = set(words(p["occasion"]))
    ranked = []
    for i, prod in enumerate(CATALOGUE):
        if prod["title"].strip().lower() in p["existing"]:
            continue
        if p["budget"] is not None and prod["price"] > p["budget"]:
            continue
        pw = {prod["category"]} | set(k.lower() for k in prod["keywords"])
        matched = None
        for label, iw in interest_words:
            if any_match(iw, pw):
                matched = label
                break
        if matched:
            tier = 0
        elif any_match(recipient_words, pw):
            tier = 1
        elif any_match(occasion_words, pw):
            tier = 2
        else:
            tier = 3
        # The angle's style preference goes before the match tier, so the two angles that are
        # asked at the same time give different ideas.
        if p["angle"] == "practical":
            pref = 0 if prod["style"] == "Practical" else 1
        elif p["angle"] == "other":
            pref = 1 if prod["style"] == "Practical" else 0
        else:
            pref = 0
        ranked.append(((pref, tier, i), prod, matched))
    ranked.sort(key=lambda t: t[0])
    ideas = []
    for _, prod, matched in ranked[:p["count"]]:
        tag, lover = CATEGORY_TAGS.get(prod["category"], "Great pick"), None
        if matched:
            key = words(matched)[0] if words(matched) else ""
            tag, lover = INTEREST_TAGS.get(key, (CATEGORY_TAGS.get(prod["category"], "Great pick"), None))
        ideas.append({
            "name": prod["title"],
            "why": why_sentence(p, prod, lover),
            "tag": tag,
            "priceEstimate": round(prod["price"]),
            "category": prod["category"],
            "style": prod["style"],
            "searchQuery": prod["title"],
        })
    return ideas


# ---------------------------------------------------------------- releases

def read_release():
    if not RELEASE_PATH or not os.path.isfile(RELEASE_PATH):
        return None
    try:
        with open(RELEASE_PATH) as f:
            return json.load(f)
    except (OSError, ValueError):
        return None


# ---------------------------------------------------------------- HTTP

class Server(ThreadingHTTPServer):
    daemon_threads = True

    def handle_error(self, request, client_address):
        sys.stderr.write("connection error from %s: %s\n" % (client_address[0], sys.exc_info()[1]))


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    timeout = 120

    def log_message(self, fmt, *args):
        sys.stderr.write("%s %s\n" % (self.headers.get("Host", "-") if self.headers else "-", fmt % args))

    def send_bytes(self, code, data, ctype):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(data)

    def send_json(self, code, obj):
        self.send_bytes(code, json.dumps(obj).encode(), "application/json")

    def not_found(self):
        self.send_json(404, {"error": "not found"})

    def read_body(self):
        n = int(self.headers.get("Content-Length") or 0)
        return self.rfile.read(n) if n > 0 else b""

    def host(self):
        return (self.headers.get("Host") or "").split(":")[0].strip().lower()

    def do_GET(self):
        host, path = self.host(), self.path.split("?")[0]
        if host != "gift-app.example":
            return self.not_found()
        if path == "/health":
            return self.send_bytes(200, b"ok", "text/plain")
        if path == "/api/app/latest":
            return self.latest()
        m = re.fullmatch(r"/api/app/download/(\d+)", path)
        if m:
            return self.download(m.group(1))
        m = re.fullmatch(r"/images/([a-z_]+)\.png", path)
        if m:
            f = DRAWABLE_DIR / (m.group(1) + ".png")
            if f.is_file():
                return self.send_bytes(200, f.read_bytes(), "image/png")
        return self.not_found()

    def do_POST(self):
        host, path = self.host(), self.path.split("?")[0]
        raw = self.read_body()
        if host == "gift-app.example" and path == "/api/products":
            return self.products(raw)
        if host == "toolkit.rork.com" and path == "/v2/vercel/v1/chat/completions":
            return self.chat(raw)
        if host == "us.aptabase.com" and path == "/api/v0/events":
            try:
                events = json.loads(raw or b"[]")
            except ValueError:
                return self.send_json(400, {"error": "bad json"})
            n = len(events) if isinstance(events, list) else 1
            sys.stderr.write("analytics: %d events\n" % n)
            return self.send_json(200, {})
        return self.not_found()

    def products(self, raw):
        if not self.headers.get("X-GB-Token"):
            return self.send_json(401, {"error": "missing token"})
        try:
            body = json.loads(raw)
            queries = [q for q in body.get("queries", []) if isinstance(q, str)]
            per = body.get("perQuery")
            per = None if per is None else max(0, int(per))
        except (ValueError, TypeError, AttributeError):
            return self.send_json(400, {"error": "bad json"})
        if per is not None:
            return self.send_json(200, {"items": {q: search(q, per) for q in queries}})
        return self.send_json(200, {"products": {q: (search(q, 1) or [None])[0] for q in queries}})

    def chat(self, raw):
        if not self.headers.get("Authorization"):
            return self.send_json(401, {"error": "missing authorization"})
        try:
            body = json.loads(raw)
            users = [m for m in body.get("messages", []) if m.get("role") == "user"]
            prompt = users[-1].get("content", "") if users else ""
        except (ValueError, AttributeError):
            return self.send_json(400, {"error": "bad json"})
        if not isinstance(prompt, str):
            prompt = json.dumps(prompt)
        content = json.dumps({"ideas": build_ideas(prompt)})
        return self.send_json(200, {
            "object": "chat.completion",
            "model": body.get("model", ""),
            "choices": [{"index": 0, "finish_reason": "stop",
                         "message": {"role": "assistant", "content": content}}],
        })

    def latest(self):
        rel = read_release()
        if rel is None:
            return self.send_json(404, {"error": "no release"})
        apk = str(rel.get("apk", ""))
        size = os.path.getsize(apk) if apk and os.path.isfile(apk) else 0
        return self.send_json(200, {
            "versionCode": rel.get("versionCode"),
            "versionName": rel.get("versionName"),
            "notes": rel.get("notes", ""),
            "size": size,
            "url": "%s/api/app/download/%s" % (BACKEND, rel.get("versionCode")),
        })

    def download(self, code):
        rel = read_release()
        apk = str(rel.get("apk", "")) if rel else ""
        if rel is None or str(rel.get("versionCode")) != code or not apk or not os.path.isfile(apk):
            return self.not_found()
        with open(apk, "rb") as f:
            data = f.read()
        self.send_bytes(200, data, "application/vnd.android.package-archive")


def main():
    global CATALOGUE, RELEASE_PATH
    ap = argparse.ArgumentParser(description="Local HTTPS stand-in for the app's outside services")
    ap.add_argument("--port", type=int, default=443)
    ap.add_argument("--cert", required=True)
    ap.add_argument("--key", required=True)
    ap.add_argument("--release", default=None, help="release JSON file, read on every request")
    args = ap.parse_args()
    with open(STUBS_DIR / "catalogue.json") as f:
        CATALOGUE = json.load(f)["products"]
    RELEASE_PATH = args.release
    ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    ctx.load_cert_chain(args.cert, args.key)
    server = Server(("127.0.0.1", args.port), Handler)
    # Handshake lazily in the handler thread, so one slow client can't block accept().
    server.socket = ctx.wrap_socket(server.socket, server_side=True, do_handshake_on_connect=False)
    sys.stderr.write("stub server on https://127.0.0.1:%d (%d products)\n" % (args.port, len(CATALOGUE)))
    server.serve_forever()


if __name__ == "__main__":
    main()
